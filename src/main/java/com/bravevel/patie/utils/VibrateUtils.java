package com.bravevel.patie.utils;

public class VibrateUtils {
}
