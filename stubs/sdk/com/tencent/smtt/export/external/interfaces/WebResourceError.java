// Plain stand-in for an outside browser-engine SDK: a load error seen by the web view.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
