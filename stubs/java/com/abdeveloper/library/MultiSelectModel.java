// Stand-in for the MultiSelectDialog library's MultiSelectModel: not served; only the members the
// app calls. An id and the name shown for it.
package com.abdeveloper.library;

public class MultiSelectModel {
    private final int id;
    private final String name;

    public MultiSelectModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    int getId() {
        return id;
    }

    String getName() {
        return name;
    }
}
