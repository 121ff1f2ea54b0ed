package com.bravevel.base.util;

public class FileOpener {
}
