package com.selmetor.backend;

/** Stand-in routes for documents: checklists, uploads, KYC checks, ID verification, e-Aadhaar. */
final class DocumentRoutes {
    static void register(Backend b) {
    }
}
