// Stand-in for Slidr's SlidrInterface under its shrunk names: a() locks the slide, b() unlocks it.
package com.r0adkll.slidr.model;

public interface SlidrInterface {
    void a();

    void b();
}
