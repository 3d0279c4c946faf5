// Stand-in for the video player SDK's event emitter (the SDK is served by no registry): the app
// only hands one to Catalog, which needs nothing from it.
package com.brightcove.player.event;

public class EventEmitterImpl {
}
