package com.jalmelor;

// settings of one break: count is the number of crack segments drawn from the touch point
class PieceConfig {
    int count;
}
