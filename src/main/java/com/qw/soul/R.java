package com.qw.soul;

/**
 * 资源文件的R文件
 */
public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int permission_calender = 0x7f0c00ca;
        public static final int permission_call = 0x7f0c00cb;
        public static final int permission_camera = 0x7f0c00cc;
        public static final int permission_contact = 0x7f0c00cd;
        public static final int permission_jump_failed = 0x7f0c00ce;
        public static final int permission_location = 0x7f0c00cf;
        public static final int permission_microphone = 0x7f0c00d0;
        public static final int permission_phone_status = 0x7f0c00d1;
        public static final int permission_sensor = 0x7f0c00d2;
        public static final int permission_sms = 0x7f0c00d3;
        public static final int permission_storage = 0x7f0c00d4;
        public static final int permission_undefined = 0x7f0c00d5;
    }
}
