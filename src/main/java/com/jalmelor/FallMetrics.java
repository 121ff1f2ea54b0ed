package com.jalmelor;

// length unit of a falling piece's path, in pixels: one dp of the screen the overlay is on
class FallMetrics {
    static float unit = 1f;
}
