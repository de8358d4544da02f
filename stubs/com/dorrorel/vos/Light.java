// Stand-in for the 3D engine (renderer stand-in, no GL drawing): a scene light with the engine's
// defaults; nothing is lit.
package com.dorrorel.vos;

public class Light {
}
