package com.taltalia.compaths;

public final class R {

    private R() {
        // do nothing
    }

    public static final class string {

        public static final int app_name = 2131820669;

        private string() {
            // do nothing
        }
    }
}
