// Stand-in for the Baidu map SDK's LogoPosition: where the map logo sits.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionRightBottom
}
