package com.fentaza.dm.http.bean;

/**
 * Reply of the agent lookup; no field is read.
 */
public class AgentInfo {
}
