package com.synera.api;

/** Stand-in for the vendor map SDK (Synera): a pin on its map. */
public class Pin {
}
