/*
 * Built from a PollutionSection list, held only as a constructor parameter.
 */
package com.teltania.pollutionImpact.model.adapter

import com.teltania.pollutionImpact.model.PollutionSection

import java.util.ArrayList

class PollutionImpactAdapter(
    pollutionImpactArr: ArrayList<PollutionSection>
)
