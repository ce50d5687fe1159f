/*
 * Built from a HealthSection list, held only as a constructor parameter.
 */
package com.teltania.pollutionImpact.model.adapter

import com.teltania.pollutionImpact.model.HealthSection

import java.util.ArrayList

class HealthImpactAdapter(

    healthImpactArr: ArrayList<HealthSection>

)
