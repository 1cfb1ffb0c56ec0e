/*
 * Linear interpolation between two points, clamped to Y1 at or below X1 and to Y2 at or above X2.
 */
package com.calnolor.spectrumer.correct;

/*插值1*/
public class LinearInterpolation{
	public static double Interpolation(double xValueToInterpolation,double X1,double Y1,double X2,double Y2){
    
		//插值   
        double yAnswer = 0;
        if(xValueToInterpolation <= X1)
        {
        	yAnswer = Y1;
        }else if(xValueToInterpolation >= X2)
        {
        	yAnswer = Y2;
        }else if(Y1 == Y2)
        {
        	yAnswer = Y2;
        }else
        {
        	// Line through both points as c0 + c1·x; (1,3) and (2,5) give c1 = 2 and c0 = 1, so x
        	// = 1.5 yields 4.
        	double c0 = (Y1 * X2 - Y2 * X1) / (X2 - X1);   
            double c1 = (Y2 - Y1) / (X2 - X1);   
            yAnswer = c0 + c1 * xValueToInterpolation;
        }
        
        return yAnswer;
        
	}	
}
