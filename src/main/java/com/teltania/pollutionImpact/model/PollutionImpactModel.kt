package com.teltania.pollutionImpact.model

/**
 * The pollution impact page's model. PollutionImpactFragment only declares a field of it.
 */
class PollutionImpactModel
