package com.umeng.socialize;

public class PlatformConfig {
}
