package com.brightcove.player.event;

// TODO skeleton of the stand-in
public class EventEmitterImpl {
}
