package com.vk.id.network;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int vkid_cacerts_pins = 0x7f11000b;

        private raw() {
        }
    }

}
