// Stand-in for the ad kit's table-plaque ad.
package com.fw.tzthree.model.bean;

import java.io.Serializable;

public class TableplaqueAdInfo implements Serializable {
}
