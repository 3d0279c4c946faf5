package com.brightcove.player.media;

// TODO skeleton of the stand-in
public enum DeliveryType {
    MP4
}
