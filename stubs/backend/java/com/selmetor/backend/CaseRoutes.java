package com.selmetor.backend;

/** Stand-in routes for customer cases, comments, scan-and-pay, merchants, QR codes and add-ons. */
final class CaseRoutes {
    static void register(Backend b) {
    }
}
