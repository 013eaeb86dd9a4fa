// Stand-in for Slidr's SlidrInterface: lock() locks the slide, unlock() unlocks it.
package com.r0adkll.slidr.model;

public interface SlidrInterface {
    void lock();

    void unlock();
}
