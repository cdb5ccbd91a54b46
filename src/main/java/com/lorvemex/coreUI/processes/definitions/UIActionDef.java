package com.lorvemex.coreUI.processes.definitions;

/**
 * The definition of an action within a UI process; an action runs only as part of one.
 */
public class UIActionDef
{
}
