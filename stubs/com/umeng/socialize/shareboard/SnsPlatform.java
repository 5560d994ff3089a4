// Stand-in for com.umeng.socialize.shareboard.SnsPlatform of the Umeng Share SDK
// (social share service): the share board entry a user tapped.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
