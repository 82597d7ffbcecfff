package io.dcloud;

/**
 * Runs once InitTask's steps are done: it starts the runtime with the saved state.
 */
class InitCallback implements Runnable {
    private final InitTask task;

    InitCallback(InitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Reads the activity and state from the task when run, not when built.
        task.activity.onRuntimeCreate(task.savedInstanceState);
    }
}
