/*
 * Holds one constant: the full Android permission name for interacting across users.
 */
package com.brivato.ectronicdocument;

public final class Manifest {

    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
