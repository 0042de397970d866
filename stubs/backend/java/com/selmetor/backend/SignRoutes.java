package com.selmetor.backend;

/** Stand-in routes for additional info, addresses, references, SMS app link and the agreement e-sign. */
final class SignRoutes {
    static void register(Backend b) {
    }
}
