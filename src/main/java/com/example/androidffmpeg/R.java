package com.example.androidffmpeg;

public final class R {
}
