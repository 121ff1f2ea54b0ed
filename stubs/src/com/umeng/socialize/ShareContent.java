package com.umeng.socialize;

public class ShareContent {
}
