package com.lorvemex.coreUI.web.urlMapping;

/**
 * Serves the mapped urls with the prompt a process is showing.
 */
public interface IUrlPromptMapping extends IUrlProcessMapping
{
}
