package com.selmetor.backend;

/** Stand-in routes for a case's detail: user token, actions, mandate status, loan, settlement, product, cross-sell appointments. */
final class DetailRoutes {
    static void register(Backend b) {
    }
}
