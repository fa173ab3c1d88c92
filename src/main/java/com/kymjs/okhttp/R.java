package com.kymjs.okhttp;

/**
 * 资源文件的R文件
 */
public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int okhttp_app_name = 0x7f0c00bb;
        public static final int rxvolley_app_name = 0x7f0c00db;
    }
}
