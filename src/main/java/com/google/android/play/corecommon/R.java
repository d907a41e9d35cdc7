package com.google.android.play.corecommon;

public final class R {

    public static final class style {

        public static int Theme_PlayCore_Transparent = 0x7f10025e;

        private style() {}
    }

    private R() {}
}
