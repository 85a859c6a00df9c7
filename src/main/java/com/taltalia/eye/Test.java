/*
 * Self-contained class holding a sleeping Runnable, a shape enum and two small inheritance pairs
 * whose overriding methods print the subclass name.
 */
package com.taltalia.eye;

public class Test {

    /**
     * Prints a line, then blocks the running thread for 10000 ms (ten seconds); an interrupt only
     * prints the stack trace and ends the run.
     */
    static Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            System.out.println("执行线程");
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    enum Type{
        ROUND, RECTANGLE, CIRCLE
    }
    static class Animal {
        public void eat(){

        }
    }

    static class Cat extends Animal {
        @Override
        public void eat() {
            System.out.println("eat:Cat");
        }

        public void sleep(){
            System.out.println("sleep:Cat");
        }
    }

    static class Bird extends Animal {
        @Override
        public void eat() {
            System.out.println("eat:Bird");
        }

        public void fly(){
            System.out.println("fly:Bird");
        }
    }

    static class Father {
        public void fun(){
            System.out.println("father");
        }
    }

    static class  Son extends  Father{
        @Override
        public void fun() {
            // The parent body runs first, so fun prints "father" and then "son".
            super.fun();
            System.out.println("son");
        }
     }

    public static void main(String[] args) {
    }
}
