// Stand-in for the Baidu map SDK's Stroke: outline width and colour of a circle or polygon (drawing only; nothing is drawn here).
package com.baidu.mapapi.map;

public class Stroke {
    public Stroke(int strokeWidth, int color) {
    }
}
