package com.solvolin.app.network;

import com.solvolin.app.network.respond.RespondData;

/*
 * 需要翻页的基类RespondData
 */
public abstract class BaseListRespondData extends RespondData{
}
