/*
 * Turns the direction between two points into a whole-degree value.
 */
package com.rennolix.efw.util;

import com.rennolix.efw.input.Point;

public class MathEx {
    public static int getLineAngle(Point m_Pt1, Point m_Pt2) {
        if (m_Pt1.getX() == m_Pt2.getX() && m_Pt1.getY() == m_Pt2.getY()) {
            return 0;
        }
        // The slope from point 2 to point 1 goes through arctangent, then is truncated to degrees,
        // shifted by -90, and wrapped by adding 360. A horizontal line gives 0, then -90, then
        // 270.
        int angle =   FP.toInt(FP.toDegrees(FP.ArcTan(FP.Div(
                FP.intToFP(m_Pt1.getY() - m_Pt2.getY()),
                FP.intToFP(m_Pt1.getX() - m_Pt2.getX()))))) ;

        angle=angle-90;
        if(angle < 0)
            return 360 - Math.abs(angle);
        else 
            return angle;
            
        
        
    }
    
    
}
