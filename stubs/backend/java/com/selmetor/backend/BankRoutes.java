package com.selmetor.backend;

/** Stand-in routes for banks, IFSC branches, bank accounts, mandates, NACH forms and the older case actions. */
final class BankRoutes {
    static void register(Backend b) {
    }
}
