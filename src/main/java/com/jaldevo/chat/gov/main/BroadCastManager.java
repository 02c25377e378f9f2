package com.jaldevo.chat.gov.main;

/**
 * 消息页收听的本地广播（action "fragment_num"：即时通讯的未读数）; the same local-broadcast
 * wrapper as TabBroadCastManager.
 */
public class BroadCastManager extends TabBroadCastManager {
}
