package com.caldabex.apparena.service.layer;

public final class R {

    private R() {

    }
}
