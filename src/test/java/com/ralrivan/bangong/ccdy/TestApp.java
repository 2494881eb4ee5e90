package com.ralrivan.bangong.ccdy;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as Robolectric starts it for each test (it takes "Test" + the application's name): each test
 * has folders of its own, and FileProvider keeps the first test's folders unless its cache is cleared.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
