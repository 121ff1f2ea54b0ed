package com.umeng.socialize;

public interface UMAuthListener {
}
