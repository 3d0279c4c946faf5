// Stand-in for the video player SDK's delivery types (the SDK is served by no registry): the app
// plays MP4 sources only.
package com.brightcove.player.media;

public enum DeliveryType {
    MP4
}
