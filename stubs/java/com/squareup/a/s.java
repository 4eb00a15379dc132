// Stand-in for the (obfuscated) HTTP client and its builder: keeps the context and the follow-redirects flag.
package com.squareup.a;

import android.content.Context;

public class s {
    private final Context context;
    private final boolean followRedirects;

    private s(Context context, boolean followRedirects) {
        this.context = context;
        this.followRedirects = followRedirects;
    }

    public static class a_2 {
        private final Context context;
        private boolean followRedirects;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public s a() {
            return new s(context, followRedirects);
        }
    }
}
