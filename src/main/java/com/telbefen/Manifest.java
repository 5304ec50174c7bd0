package com.telbefen;

public final class Manifest {
    public static final class permission {
        /**
         * The prefix of this permission name equals the app package, com.telbefen.
         */
        public static final String C2D_MESSAGE="com.telbefen.permission.C2D_MESSAGE";
    }
}
