/*
 * Declares how progress listeners are created from type names, one at a time or as a list.
 */
package com.lorvemex.core.data.exporter.listeners;

import java.util.List;

public interface IProgressListenerFactory {

    IProgressListener getProgressListener(String processorType);

    List<IProgressListener> getProgressListeners(String[] processorTypes);

}
