/*
 * Declares no fields or methods of its own; all behaviour comes from LitePalSupport and the
 * Serializable marker.
 */
package com.video.edit.jone.util.oss;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class OssFile extends LitePalSupport implements Serializable {

}
