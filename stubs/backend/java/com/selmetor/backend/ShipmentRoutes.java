package com.selmetor.backend;

/** Stand-in routes for dockets, shipments and couriers. */
final class ShipmentRoutes {
    static void register(Backend b) {
    }
}
