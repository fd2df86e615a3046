// Stand-in for the ad kit's full-screen ad.
package com.fw.tzthree.model.bean;

import java.io.Serializable;

public class FullScreenAdInfo implements Serializable {
}
