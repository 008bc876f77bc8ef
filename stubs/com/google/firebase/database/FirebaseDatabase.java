/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database; no registry
 * serves it here): one in-memory tree of values by path, shared by the process. A write through
 * DatabaseReference.setValue plays the server side (a host or test delivers an order with it);
 * value listeners get the current value when added and every later write, on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            for (ValueEventListener l : new ArrayList<>(list)) {
                deliver(path, l);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener l) {
        listeners.computeIfAbsent(path, k -> new ArrayList<>()).add(l);
        deliver(path, l);
    }

    synchronized void unlisten(String path, ValueEventListener l) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(l);
        }
    }

    private void deliver(String path, ValueEventListener l) {
        DataSnapshot snapshot = new DataSnapshot(values.get(path));
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                List<ValueEventListener> list = listeners.get(path);
                if (list == null || !list.contains(l)) {
                    return;
                }
            }
            l.onDataChange(snapshot);
        });
    }
}
