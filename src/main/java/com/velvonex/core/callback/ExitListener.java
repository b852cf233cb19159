package com.velvonex.core.callback;

/**
 * Game-facing exit marker; the exit dialog decides what happens.
 */
public interface ExitListener {
}
