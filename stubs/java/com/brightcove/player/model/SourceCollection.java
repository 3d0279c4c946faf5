package com.brightcove.player.model;

import java.util.Set;

// TODO skeleton of the stand-in
public class SourceCollection {

    public Set<Source> getSources() {
        return null;
    }
}
