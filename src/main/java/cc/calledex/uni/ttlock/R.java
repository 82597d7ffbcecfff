package cc.calledex.uni.ttlock;

public final class R {
    private R() {
        // Merely inhibit instantiation of this class
    }

    public static final class string {
        public static final int first_fragment_label=2131624335;
        public static final int hello_first_fragment=2131624336;
        public static final int hello_second_fragment=2131624337;
        public static final int next=2131624366;
        public static final int previous=2131624367;
        public static final int second_fragment_label=2131624371;
        public static final int title_activity_alipay=2131624375;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme=2131689479;

        private style() {}
    }
}
